create table if not exists im_user (id varchar(64) primary key, account varchar(64), name varchar(128));
create table if not exists im_group (id varchar(64) primary key, name varchar(128), type varchar(32), owner_id varchar(64));
create table if not exists im_group_member (id varchar(64) primary key, group_id varchar(64), user_id varchar(64));
create table if not exists im_message (id varchar(64) primary key, send_id varchar(64), recv_id varchar(64), rel_id varchar(64), rel_type varchar(32), content varchar(4000), send_time datetime, read_time datetime);
