-- Catalog rows of a small Sybase database: orders references customer, which has a primary key,
-- orders has an index, an identity column, a view, a procedure and a trigger; ssn uses a user type.
insert into systypes (usertype, type, name, length) values (2, 39, 'varchar', 255), (7, 56, 'int', 4), (101, 39, 'syb_ssn', 11);
insert into sysobjects (id, name, type) values (10, 'orders', 'U'), (20, 'customer', 'U'), (30, 'orders_fk', 'RI'), (40, 'v_orders', 'V'), (50, 'p_orders', 'P'), (60, 't_orders', 'TR');
insert into syscolumns (id, colid, name, usertype, length, status) values (10, 1, 'id', 7, 4, 128), (10, 2, 'cust_id', 7, 4, 0), (20, 1, 'id', 7, 4, 0), (20, 2, 'name', 2, 30, 0), (20, 3, 'ssn', 101, 11, 0);
insert into sysindexes (name, id, indid, status, index_keys) values ('customer_pk', 20, 1, 2050, 'id'), ('orders_cust', 10, 2, 0, 'cust_id');
insert into sysconstraints (constrid, tableid) values (30, 10);
insert into sysreferences (constrid, tableid, reftabid, fokey1, refkey1) values (30, 10, 20, 2, 1);
insert into syscomments (id, text) values (40, 'create view v_orders as select id, cust_id from orders'), (50, 'create procedure p_orders as select count(*) from orders'), (60, 'create trigger t_orders on orders for insert as print ''added''');
